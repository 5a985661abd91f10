package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in for the platform's collection of data objects: the rows of a bill's entries, or the
 * rows that a query gives.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
