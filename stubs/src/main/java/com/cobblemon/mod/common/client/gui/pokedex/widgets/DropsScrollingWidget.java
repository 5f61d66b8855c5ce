// Stand-in for Cobblemon's Pokedex drops list: shows the entries of a drop table.
package com.cobblemon.mod.common.client.gui.pokedex.widgets;

import com.cobblemon.mod.common.api.drop.DropTable;

import java.util.ArrayList;
import java.util.List;

public class DropsScrollingWidget {
    private DropTable dropTable;
    private final List<DropTable.Entry> entries = new ArrayList<>();

    public DropTable getDropTable() {
        return dropTable;
    }

    public void setDropTable(DropTable dropTable) {
        this.dropTable = dropTable;
    }

    /** Rebuilds the shown entries from the current drop table. */
    public void setEntries() {
        entries.clear();
        if (dropTable != null) entries.addAll(dropTable.getEntries());
    }

    public List<DropTable.Entry> getEntries() {
        return entries;
    }
}
