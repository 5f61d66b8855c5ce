// Stand-in for Minecraft's server info (intermediary class_642): one server-list entry with name, address,
// type, and the ping results (label/MOTD, player count label, ping in ms). Only the members torrovel-core uses.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;
    public class_2561 field_3757;
    public class_2561 field_3753;
    public long field_3758;
    private final class_8678 type;

    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.type = type;
    }

    public enum class_8678 {
        field_45611
    }
}
