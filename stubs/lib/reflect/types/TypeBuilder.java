package lib.reflect.types;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a type builder library, which is not served here: hands on to Gson's
 * TypeToken.getParameterized.
 */
public class TypeBuilder {
    private final Class<?> raw;
    private final List<Type> params = new ArrayList<>();

    protected TypeBuilder(Class<?> raw) {
        this.raw = raw;
    }

    public static TypeBuilder newInstance(Class<?> raw) {
        return new TypeBuilder(raw);
    }

    public TypeBuilder addTypeParam(Type param) {
        params.add(param);
        return this;
    }

    public Type build() {
        return params.isEmpty() ? raw : TypeToken.getParameterized(raw, params.toArray(new Type[0])).getType();
    }
}
