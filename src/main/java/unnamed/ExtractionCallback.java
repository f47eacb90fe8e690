/*
 * Receives an extraction's result map, whose status key tells success from error.
 */
package unnamed;

import java.util.Map;

public interface ExtractionCallback {
    void onResult(Map result);
}
