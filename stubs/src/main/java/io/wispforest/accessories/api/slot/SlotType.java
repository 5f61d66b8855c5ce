// Stand-in for the Accessories mod's slot type: a named kind of accessory slot with a slot count.
package io.wispforest.accessories.api.slot;

public class SlotType {
    private final String name;
    private final int amount;

    public SlotType(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String name() {
        return name;
    }

    public int amount() {
        return amount;
    }
}
