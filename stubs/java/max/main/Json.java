// Stand-in for the max.main framework (not served): maps JSON to model objects (@ModelField/@FieldName) and objects back to JSON.
package max.main;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import annotation.FieldName;
import annotation.ModelField;

public class Json {

    public String toJson(Object value) {
        Object wrapped = wrap(value);
        if (wrapped == null || wrapped == JSONObject.NULL) {
            return "null";
        }
        if (wrapped instanceof String) {
            return JSONObject.quote((String) wrapped);
        }
        return wrapped.toString();
    }

    /** Builds cls from a JSONObject, a JSON string or a plain value; missing keys leave fields untouched. */
    @SuppressWarnings("unchecked")
    public <T> T fromJson(MaxContext ctx, Object json, Class<T> cls) {
        return (T) convert(ctx, parse(json), cls);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> fromJsonList(MaxContext ctx, Object json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        Object parsed = parse(json);
        if (parsed instanceof JSONArray) {
            JSONArray array = (JSONArray) parsed;
            for (int i = 0; i < array.length(); i++) {
                list.add((T) convert(ctx, array.opt(i), cls));
            }
        }
        return list;
    }

    private Object parse(Object json) {
        if (json instanceof String) {
            String text = ((String) json).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    return new JSONTokener(text).nextValue();
                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return json;
    }

    private Object convert(MaxContext ctx, Object value, Type type) {
        Class<?> raw = rawClass(type);
        if (value == null || value == JSONObject.NULL) {
            return defaultValue(raw);
        }
        if (raw == Object.class) {
            return unwrap(value);
        }
        if (raw.isInstance(value)) {
            return value;
        }
        if (raw == String.class) {
            return String.valueOf(value);
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return toBoolean(value);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            return toNumber(value, raw);
        }
        if (raw.isEnum()) {
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(String.valueOf(value))) {
                    return constant;
                }
            }
            return null;
        }
        Object parsed = parse(value);
        if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
            Type elementType = raw.isArray() ? raw.getComponentType() : typeArgument(type, 0);
            List<Object> list = new ArrayList<>();
            if (parsed instanceof JSONArray) {
                JSONArray array = (JSONArray) parsed;
                for (int i = 0; i < array.length(); i++) {
                    list.add(convert(ctx, array.opt(i), elementType));
                }
            }
            if (raw.isArray()) {
                Object array = Array.newInstance(raw.getComponentType(), list.size());
                for (int i = 0; i < list.size(); i++) {
                    Array.set(array, i, list.get(i));
                }
                return array;
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new HashMap<>();
            if (parsed instanceof JSONObject) {
                JSONObject object = (JSONObject) parsed;
                Type valueType = typeArgument(type, 1);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, convert(ctx, object.opt(key), valueType));
                }
            }
            return map;
        }
        if (!(parsed instanceof JSONObject)) {
            return null;
        }
        Object model = newInstance(ctx, raw);
        if (model == null) {
            return null;
        }
        JSONObject object = (JSONObject) parsed;
        for (Field field : mappedFields(raw)) {
            String key = key(field);
            if (!object.has(key)) {
                continue;
            }
            Object fieldValue = convert(ctx, object.opt(key), field.getGenericType());
            if (fieldValue == null && field.getType().isPrimitive()) {
                continue;
            }
            try {
                field.set(model, fieldValue);
            } catch (IllegalAccessException | IllegalArgumentException ignored) {
            }
        }
        return model;
    }

    private Object newInstance(MaxContext ctx, Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor(MaxContext.class);
            constructor.setAccessible(true);
            return constructor.newInstance(ctx);
        } catch (NoSuchMethodException e) {
            try {
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException ignored) {
                return null;
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Fields carrying @ModelField or @FieldName when the class has any; otherwise every instance field. */
    private List<Field> mappedFields(Class<?> cls) {
        List<Field> all = new ArrayList<>();
        boolean annotated = false;
        for (Class<?> c = cls; c != null && c != Object.class && c != model.BaseModel.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                all.add(field);
                annotated |= isAnnotated(field);
            }
        }
        if (annotated) {
            List<Field> marked = new ArrayList<>();
            for (Field field : all) {
                if (isAnnotated(field)) {
                    marked.add(field);
                }
            }
            return marked;
        }
        return all;
    }

    private boolean isAnnotated(Field field) {
        return field.isAnnotationPresent(ModelField.class) || field.isAnnotationPresent(FieldName.class);
    }

    private String key(Field field) {
        FieldName name = field.getAnnotation(FieldName.class);
        return name != null ? name.value() : field.getName();
    }

    private Object wrap(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
                || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof CharSequence || value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(wrap(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(wrap(Array.get(value, i)));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    object.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
                }
                return object;
            }
            for (Field field : mappedFields(value.getClass())) {
                Object fieldValue = field.get(value);
                if (fieldValue instanceof MaxContext || fieldValue instanceof Context || fieldValue instanceof View) {
                    continue;
                }
                object.put(key(field), wrap(fieldValue));
            }
        } catch (JSONException | IllegalAccessException ignored) {
        }
        return object;
    }

    private Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = String.valueOf(value).trim();
        if (text.equalsIgnoreCase("true")) {
            return true;
        }
        try {
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Object toNumber(Object value, Class<?> raw) {
        double d;
        long l;
        if (value instanceof Number) {
            d = ((Number) value).doubleValue();
            l = ((Number) value).longValue();
        } else if (value instanceof Boolean) {
            d = l = (Boolean) value ? 1 : 0;
        } else {
            String text = String.valueOf(value).trim();
            try {
                l = Long.parseLong(text);
                d = l;
            } catch (NumberFormatException e) {
                try {
                    d = Double.parseDouble(text);
                    l = (long) d;
                } catch (NumberFormatException e2) {
                    d = l = 0;
                }
            }
        }
        if (raw == int.class || raw == Integer.class) return (int) l;
        if (raw == long.class || raw == Long.class) return l;
        if (raw == double.class || raw == Double.class) return d;
        if (raw == float.class || raw == Float.class) return (float) d;
        if (raw == short.class || raw == Short.class) return (short) l;
        if (raw == byte.class || raw == Byte.class) return (byte) l;
        if (raw == char.class || raw == Character.class) return (char) l;
        return d;
    }

    private Object defaultValue(Class<?> raw) {
        if (Collection.class.isAssignableFrom(raw)) {
            return new ArrayList<>();
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }
}
