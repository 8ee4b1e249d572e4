package app.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class GenericTypes {

    private GenericTypes() {
    }

    /**
     * The type arguments a class gives its generic superclass, or else its first generic interface;
     * empty when it gives none.
     */
    public static Type[] getTypeArguments(Class<?> clazz) {
        Type superType = clazz.getGenericSuperclass();
        // A plain or raw superclass such as Object is not parameterized; then the interfaces are
        // tried.
        if (!(superType instanceof ParameterizedType)) {
            for (Type type : clazz.getGenericInterfaces()) {
                if (type instanceof ParameterizedType) {
                    superType = type;
                    break;
                }
            }
        }
        // E.g. A extends B<String> gives [String]; C implements Comparable<Integer> gives
        // [Integer].
        return superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments() : new Type[0];
    }

    /**
     * The class as the single type argument of a parameterized type.
     */
    public static Type[] toTypeArgs(Class<?> clazz) {
        // E.g. Foo gives [Foo], for new ParameterizedTypeImpl(List.class, ...) as List<Foo>.
        return new Type[]{clazz};
    }
}
