package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.SaveServiceHelper;

/**
 * Stand-in for the platform's data load helper over the stored bills.
 */
public class TmcDataServiceHelper {

    /**
     * Loads the stored bill of the entity with that id holding only the listed properties; an entry
     * property ("entrys.transamt") gives the entries, each with its id and that property. Null
     * when there is no such bill.
     */
    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        for (DynamicObject bill : SaveServiceHelper.getBills(entityName)) {
            if (!pk.equals(bill.getPkValue())) {
                continue;
            }
            DynamicObject loaded = new DynamicObject(bill.getDataEntityType());
            for (String property : selectProperties.split(",")) {
                String[] path = property.trim().split("\\.");
                if (path.length == 1) {
                    loaded.set(path[0], bill.get(path[0]));
                    continue;
                }
                DynamicObjectCollection entries = bill.getDynamicObjectCollection(path[0]);
                if (loaded.get(path[0]) == null) {
                    DynamicObjectCollection loadedEntries = new DynamicObjectCollection();
                    entries.forEach(e -> loadedEntries.add(new DynamicObject(e.getDataEntityType()).set("id", e.getPkValue())));
                    loaded.set(path[0], loadedEntries);
                }
                for (int i = 0; i < entries.size(); i++) {
                    loaded.getDynamicObjectCollection(path[0]).get(i).set(path[1], entries.get(i).get(path[1]));
                }
            }
            return loaded;
        }
        return null;
    }
}
