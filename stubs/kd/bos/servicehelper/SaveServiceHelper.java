package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's bill store: bills held in memory, which the host's part saves and
 * the query and load helpers read.
 */
public class SaveServiceHelper {

    private static final List<DynamicObject> BILLS = new ArrayList<>();

    public static void save(DynamicObject bill) {
        BILLS.add(bill);
    }

    public static void clear() {
        BILLS.clear();
    }

    public static List<DynamicObject> getBills(String entityName) {
        return BILLS.stream().filter(b -> b.getDataEntityType().getName().equals(entityName)).collect(Collectors.toList());
    }
}
