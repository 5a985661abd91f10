/*
 * Keeps declared entity types in a static map by number; declaring a number again replaces its
 * type, and an undeclared number gives null.
 */
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * Stand-in for the platform's metadata service: the entity types that the host's part declares.
 */
public class MetadataServiceHelper {

    private static final Map<String, IDataEntityType> TYPES = new HashMap<>();

    public static IDataEntityType declare(String number, String displayName) {
        IDataEntityType type = new IDataEntityType() {
            @Override
            public String getName() {
                return number;
            }

            @Override
            public LocaleString getDisplayName() {
                return new LocaleString(displayName);
            }
        };
        TYPES.put(number, type);
        return type;
    }

    public static IDataEntityType getDataEntityType(String number) {
        return TYPES.get(number);
    }
}
