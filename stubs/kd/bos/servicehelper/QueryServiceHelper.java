/*
 * Turns each stored bill into one row per entry of any collection property, keeps the rows that
 * pass every filter, and copies only the trimmed select fields.
 */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's query service over the stored bills: one row per entry, holding the
 * bill's properties and the entry's as "entry.property", kept when it passes every filter.
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject bill : SaveServiceHelper.getBills(entityName)) {
            for (Map.Entry<String, Object> property : bill.getValues().entrySet()) {
                if (!(property.getValue() instanceof DynamicObjectCollection)) {
                    continue;
                }
                for (DynamicObject entry : (DynamicObjectCollection) property.getValue()) {
                    DynamicObject row = new DynamicObject(null);
                    bill.getValues().forEach(row::set);
                    entry.getValues().forEach((name, value) -> row.set(property.getKey() + "." + name, value));
                    if (Arrays.stream(filters).allMatch(f -> f.test(row))) {
                        DynamicObject selected = new DynamicObject(null);
                        Arrays.stream(selectFields.split(",")).map(String::trim).forEach(f -> selected.set(f, row.get(f)));
                        rows.add(selected);
                    }
                }
            }
        }
        return rows;
    }
}
