package com._1c.dmf.migrator;

import com._1c.dmf.model.ControlStaticInfo;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Control result.
 *
 */
public class ControlResult {

    private final ControlStaticInfo staticInfo;
    /**
     * Each inner list is one row of values.
     */
    private final List<List<Object>> data;

    /**
     * Creates an instance of {@link ControlResult}
     *
     * @param staticInfo Static info for control result
     * @param data data
     * @return The instance of {@link ControlResult}
     */
    public static ControlResult controlResult(ControlStaticInfo staticInfo, List<List<Object>> data) {
        return new ControlResult(staticInfo, data);
    }

    /**
     * Both arguments are checked for null before assignment, so a constructed result never holds a
     * null static info or data list; the list is stored as given.
     */
    private ControlResult(ControlStaticInfo staticInfo, List<List<Object>> data) {
        Preconditions.checkNotNull(staticInfo, "staticInfo must not be null");
        Preconditions.checkNotNull(data, "data must not be null");
        this.staticInfo = staticInfo;
        this.data = data;
    }

    /**
     * Returns static info for control result
     *
     * @return static info for control result
     */
    public ControlStaticInfo getStaticInfo() {
        return staticInfo;
    }

    /**
     * Returns control result data
     *
     * @return data
     */
    public List<List<Object>> getData() {
        return data;
    }

}
