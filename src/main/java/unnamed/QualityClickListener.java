/*
 * Handles a tap on one quality button in QuickShareDialogActivity. The tap stores the quality as
 * the selection, then walks the activity's row of quality buttons and restyles each one, filled
 * when its text equals the chosen quality and outlined otherwise. The static style method is the
 * one place that sets a button's look.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quaderia.moviedownloader.movie_downloader_app.QuickShareDialogActivity;

public final class QualityClickListener implements View.OnClickListener {
    public final QuickShareDialogActivity activity;
    public final String quality;
    public final float density;

    public QualityClickListener(QuickShareDialogActivity activity, String quality, float density) {
        this.activity = activity;
        this.quality = quality;
        this.density = density;
    }

    // Selects this quality and restyles every button of the row.
    @Override
    public final void onClick(View view) {
        activity.selectedQuality = quality;
        LinearLayout qualities = activity.qualityLayout;
        // qualityLayout is set after construction; if it is still null, the helper is called, and
        // the throw null then ends the method with a NullPointerException even if that call
        // returns.
        if (qualities == null) {
            ViewUtils2.throwUninitializedPropertyAccessException("qualityLayout");
            throw null;
        }
        // Every child is cast to Button, so the row must hold only buttons, and a button counts as
        // selected only when its text equals the quality exactly.
        for (int i = 0; i < qualities.getChildCount(); i++) {
            Button button = (Button) qualities.getChildAt(i);
            style(button, ViewUtils2.areEqual(button.getText().toString(), quality), density);
        }
    }

    // A quality button's look: filled in the accent colour when selected, outlined otherwise.
    public static void style(Button button, boolean selected, float density) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(selected ? Color.parseColor("#800020") : Color.parseColor("#F1F4F9"));
        // The 16dp radius is scaled to pixels, e.g. density 2.5 gives 40 px.
        background.setCornerRadius(16 * density);
        // The 1dp stroke is truncated to whole pixels, e.g. density 1.5 gives 1 px and density
        // 0.75 gives 0.
        background.setStroke((int) (1 * density), selected ? Color.parseColor("#800020") : Color.parseColor("#E2E8F0"));
        button.setBackground(background);
        // -1 is the colour int 0xFFFFFFFF, opaque white, for text on the filled background.
        button.setTextColor(selected ? -1 : Color.parseColor("#1E293B"));
    }
}
