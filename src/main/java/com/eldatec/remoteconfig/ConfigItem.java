/*
 * Holds one named configuration entry: its name, its value boxed as an Object, and a Type tag
 * naming which of six shapes that value has. The fields are final and set once by a constructor,
 * and the getters return them unchanged. Every typed constructor stores the same three fields as
 * the Object one, and the tag is kept exactly as passed rather than derived from the value.
 */
package com.eldatec.remoteconfig;

public class ConfigItem {

    public final String name;
    public final Object value;
    public final Type type;

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }


    public enum Type {
        INTEGER,
        FLOAT,
        STRING,
        ARRAY_INTEGER,
        ARRAY_FLOAT,
        ARRAY_STRING
    }

    public ConfigItem(String name, Object value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    /**
     * Which overload is chosen depends on the argument's static type, so passing a bare null
     * literal as the value does not compile because it is ambiguous.
     */
    public ConfigItem(String name, Integer value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public ConfigItem(String name, Float value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public ConfigItem(String name, String value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public ConfigItem(String name, Integer[] value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public ConfigItem(String name, Float[] value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public ConfigItem(String name, String[] value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }
}
