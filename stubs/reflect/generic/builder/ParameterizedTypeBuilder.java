package reflect.generic.builder;

import lib.reflect.types.TypeBuilder;

/**
 * Stand-in for a generic type builder library, which is not served here: the same as TypeBuilder,
 * which hands on to Gson's TypeToken.getParameterized.
 */
public class ParameterizedTypeBuilder extends TypeBuilder {

    private ParameterizedTypeBuilder(Class<?> raw) {
        super(raw);
    }

    public static ParameterizedTypeBuilder of(Class<?> raw) {
        return new ParameterizedTypeBuilder(raw);
    }
}
