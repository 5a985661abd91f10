package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Stand-in for the platform's entity type: its number and display name.
 */
public interface IDataEntityType {

    String getName();

    LocaleString getDisplayName();
}
