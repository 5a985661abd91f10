/*
 * Holds properties by name in insertion order and accepts any name; a read casts the stored value,
 * a missing property gives null, and getLong gives 0.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * Stand-in for the platform's data object: a bill, or a row of its entries, held in memory as
 * named properties of an entity type. Entry rows carry their own "id".
 */
public class DynamicObject {

    private final IDataEntityType dataEntityType;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(IDataEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    public DynamicObject set(String property, Object value) {
        values.put(property, value);
        return this;
    }

    public Object get(String property) {
        return values.get(property);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public String getString(String property) {
        return (String) get(property);
    }

    public boolean getBoolean(String property) {
        return Boolean.TRUE.equals(get(property));
    }

    public long getLong(String property) {
        Number value = (Number) get(property);
        return value == null ? 0L : value.longValue();
    }

    public BigDecimal getBigDecimal(String property) {
        return (BigDecimal) get(property);
    }

    public DynamicObject getDynamicObject(String property) {
        return (DynamicObject) get(property);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String property) {
        return (DynamicObjectCollection) get(property);
    }

    public Object getPkValue() {
        return get("id");
    }

    public IDataEntityType getDataEntityType() {
        return dataEntityType;
    }
}
