package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's query filter: conditions joined with "and", each a property, a
 * compare ("=", "<>" or "not in") and a value, tested on the rows of an in-memory query.
 */
public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String compare, Object value) {
        conditions.add(new Object[] {property, compare, value});
    }

    public QFilter and(QFilter filter) {
        conditions.addAll(filter.conditions);
        return this;
    }

    public QFilter and(String property, String compare, Object value) {
        return and(new QFilter(property, compare, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean test(DynamicObject row) {
        for (Object[] condition : conditions) {
            Object value = row.get((String) condition[0]);
            boolean pass = "not in".equals(condition[1]) ? !((Collection<?>) condition[2]).contains(value)
                    : Objects.equals(value, condition[2]) == "=".equals(condition[1]);
            if (!pass) {
                return false;
            }
        }
        return true;
    }
}
