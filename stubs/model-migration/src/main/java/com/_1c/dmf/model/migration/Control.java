/*
 * Stand-in for the maker's class of the same name: checks of the data, each reading the rows of a
 * source that show a fault.
 */
package com._1c.dmf.model.migration;

import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.source.Source;
import com._1c.dmf.source.expression.ColumnSourceExpression;

import java.util.List;
import java.util.Objects;

public final class Control {
    private final List<ControlItem> controlItems;

    public Control(List<ControlItem> controlItems) {
        this.controlItems = List.copyOf(controlItems);
    }

    public List<ControlItem> getControlItems() {
        return controlItems;
    }

    public static final class ControlItem {
        private final ControlStaticInfo controlStaticInfo;
        private final Source controlSource;
        private final List<ColumnSourceExpression> controlColumns;
        private final ResultMapping resultMapping;

        /**
         * @param resultMapping how the caller's converter reads the rows, null to keep them as read
         */
        public ControlItem(ControlStaticInfo controlStaticInfo, Source controlSource,
                List<ColumnSourceExpression> controlColumns, ResultMapping resultMapping) {
            this.controlStaticInfo = Objects.requireNonNull(controlStaticInfo);
            this.controlSource = Objects.requireNonNull(controlSource);
            this.controlColumns = List.copyOf(controlColumns);
            this.resultMapping = resultMapping;
        }

        public ControlStaticInfo getControlStaticInfo() {
            return controlStaticInfo;
        }

        public Source getControlSource() {
            return controlSource;
        }

        public List<ColumnSourceExpression> getControlColumns() {
            return controlColumns;
        }

        public ResultMapping getResultMapping() {
            return resultMapping;
        }
    }
}
