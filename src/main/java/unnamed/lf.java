package unnamed;

import kotlin.jvm.functions.Function2;

public interface lf extends Function2 {
}
