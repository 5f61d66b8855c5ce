/*
 * Converts QuestDataClasses.Prerequisites to and from a comma-separated text form in which each
 * token is a bare chain id, a chain:number minimum step, or a keyword prefix such as not:, badge:,
 * tag: or seen_species:. parse first lifts out every any(...) block, parses the rest as flat
 * conditions, then parses each block into its own nested Prerequisites added to the any list.
 * serialize writes the flat conditions through serializeConditions and appends each non-empty
 * group as any(...). Both directions use the same literal prefixes, so a change to one must be
 * mirrored in the other.
 */
package com.torrovel.core.nexus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Utility for parsing and serializing quest prerequisites to/from string format.
 *
 * String format: "chain1, not:chain2, chain3:2, badge:Stone Badge, tag:starters, !tag:eliminated"
 */
@Environment(EnvType.CLIENT)
public final class PrereqFormat {

    private PrereqFormat() {}

    public static QuestDataClasses.Prerequisites parse(String input) {
        // Blank input, and input that yields no conditions, both return null rather than an empty
        // object.
        if (input == null || input.trim().isEmpty()) return null;

        QuestDataClasses.Prerequisites p = new QuestDataClasses.Prerequisites();
        String remaining = input;

        // Extract any(...) blocks first
        List<String> anyGroups = new ArrayList<>();
        // Example: "a, any(b, not:c), tag:x" leaves "a, , tag:x" for the flat pass, whose empty
        // token is skipped, and one group "b, not:c".
        while (true) {
            int anyStart = remaining.indexOf("any(");
            if (anyStart < 0) break;
            // Find matching close paren
            int depth = 0;
            int closeIdx = -1;
            // depth counts parentheses opened inside the block, so a ')' closes it only when no
            // inner '(' is still open; nested text stays in the group string unchanged.
            for (int i = anyStart + 4; i < remaining.length(); i++) {
                if (remaining.charAt(i) == '(') depth++;
                else if (remaining.charAt(i) == ')') {
                    if (depth == 0) { closeIdx = i; break; }
                    depth--;
                }
            }
            // An any( with no matching ')' ends extraction, and that block and everything after it
            // is parsed as flat conditions.
            if (closeIdx < 0) break;
            anyGroups.add(remaining.substring(anyStart + 4, closeIdx));
            // Remove the any(...) block from remaining
            remaining = remaining.substring(0, anyStart) + remaining.substring(closeIdx + 1);
        }

        // Parse flat conditions
        parseConditions(p, remaining);

        // Parse any() groups
        for (String group : anyGroups) {
            QuestDataClasses.Prerequisites sub = new QuestDataClasses.Prerequisites();
            parseConditions(sub, group);
            // Groups with no conditions are dropped instead of adding an empty alternative.
            if (!sub.isEmpty()) {
                p.any.add(sub);
            }
        }

        return p.isEmpty() ? null : p;
    }

    public static String serialize(QuestDataClasses.Prerequisites p) {
        // Null and empty prerequisites both become the empty string, which parse maps back to
        // null.
        if (p == null || p.isEmpty()) return "";

        List<String> parts = serializeConditions(p);

        // Serialize any() groups
        if (p.any != null) {
            for (QuestDataClasses.Prerequisites group : p.any) {
                List<String> groupParts = serializeConditions(group);
                if (!groupParts.isEmpty()) {
                    // Only a group's flat conditions go inside the parentheses;
                    // serializeConditions does not write a group's own any list.
                    parts.add("any(" + String.join(", ", groupParts) + ")");
                }
            }
        }

        return String.join(", ", parts);
    }

    private static void parseConditions(QuestDataClasses.Prerequisites p, String str) {
        // Simple split by comma
        String[] tokens = str.split(",");
        for (String raw : tokens) {
            String token = raw.trim();
            if (token.isEmpty()) continue;

            // Prefixes are matched case-sensitively in this order; the generic name:number branch
            // must stay after every keyword prefix, or "badge:Stone Badge" would be read as chain
            // "badge" with step 0 and dropped.
            if (token.startsWith("not:")) {
                p.notCompleted.add(token.substring(4).trim());
            } else if (token.startsWith("badge:")) {
                p.requiredBadges.add(token.substring(6).trim());
            } else if (token.startsWith("npc_badge:")) {
                p.requiredNpcBadges.add(token.substring(10).trim());
            } else if (token.startsWith("gym_badges:")) {
                // Count prefixes overwrite rather than add, so the last one in the input wins; a
                // non-number becomes 0.
                p.minGymBadges = parseIntSafe(token.substring(11).trim());
            } else if (token.startsWith("duo_badges:")) {
                p.minDuoGymBadges = parseIntSafe(token.substring(11).trim());
            } else if (token.startsWith("trio_badges:")) {
                p.minTrioGymBadges = parseIntSafe(token.substring(12).trim());
            } else if (token.startsWith("npc_badges:")) {
                p.minNpcGymBadges = parseIntSafe(token.substring(11).trim());
            } else if (token.startsWith("caught:")) {
                p.minCaught = parseIntSafe(token.substring(7).trim());
            } else if (token.startsWith("seen:")) {
                p.minSeen = parseIntSafe(token.substring(5).trim());
            } else if (token.startsWith("caught_species_any:")) {
                String spec = token.substring(19).trim();
                // Inside the token '|' separates species; blank entries such as the middle of
                // "a||b" are skipped.
                for (String s : spec.split("\\|")) {
                    if (!s.trim().isEmpty()) p.requiredCaughtSpeciesAny.add(s.trim());
                }
            } else if (token.startsWith("caught_species:")) {
                String spec = token.substring(15).trim();
                for (String s : spec.split("\\|")) {
                    if (!s.trim().isEmpty()) p.requiredCaughtSpecies.add(s.trim());
                }
            } else if (token.startsWith("seen_species_any:")) {
                String spec = token.substring(17).trim();
                for (String s : spec.split("\\|")) {
                    if (!s.trim().isEmpty()) p.requiredSeenSpeciesAny.add(s.trim());
                }
            } else if (token.startsWith("seen_species:")) {
                String spec = token.substring(13).trim();
                for (String s : spec.split("\\|")) {
                    if (!s.trim().isEmpty()) p.requiredSeenSpecies.add(s.trim());
                }
            } else if (token.startsWith("tag:")) {
                p.requiredTags.add(token.substring(4).trim());
            } else if (token.startsWith("!tag:")) {
                p.forbiddenTags.add(token.substring(5).trim());
            } else if (token.contains(":")) {
                // Splits at the first ':' only: "chain3:2" sets minSteps chain3 = 2, while a step
                // that is not a positive integer, as in "chain3:x", is ignored. A repeated chain
                // keeps the last step.
                String[] pair = token.split(":", 2);
                String chain = pair[0].trim();
                int step = parseIntSafe(pair[1].trim());
                if (!chain.isEmpty() && step > 0) {
                    p.minSteps.put(chain, step);
                }
            } else {
                // Anything without a ':' is a required chain id, inner spaces kept.
                p.chains.add(token);
            }
        }
    }

    /**
     * Each non-null collection is written in its own iteration order; numeric minimums appear only
     * when above 0, so a 0 or negative value from parse is left out of the text.
     */
    private static List<String> serializeConditions(QuestDataClasses.Prerequisites p) {
        List<String> parts = new ArrayList<>();
        if (p.chains != null) {
            for (String c : p.chains) parts.add(c);
        }
        if (p.notCompleted != null) {
            for (String c : p.notCompleted) parts.add("not:" + c);
        }
        if (p.minSteps != null) {
            for (Map.Entry<String, Integer> e : p.minSteps.entrySet()) {
                parts.add(e.getKey() + ":" + e.getValue());
            }
        }
        if (p.requiredBadges != null) {
            for (String b : p.requiredBadges) parts.add("badge:" + b);
        }
        if (p.requiredNpcBadges != null) {
            for (String b : p.requiredNpcBadges) parts.add("npc_badge:" + b);
        }
        if (p.minGymBadges > 0) parts.add("gym_badges:" + p.minGymBadges);
        if (p.minDuoGymBadges > 0) parts.add("duo_badges:" + p.minDuoGymBadges);
        if (p.minTrioGymBadges > 0) parts.add("trio_badges:" + p.minTrioGymBadges);
        if (p.minNpcGymBadges > 0) parts.add("npc_badges:" + p.minNpcGymBadges);
        if (p.minCaught > 0) parts.add("caught:" + p.minCaught);
        if (p.minSeen > 0) parts.add("seen:" + p.minSeen);
        if (p.requiredCaughtSpecies != null && !p.requiredCaughtSpecies.isEmpty()) {
            // Each species list becomes a single token joined by '|', matching the split in
            // parseConditions.
            parts.add("caught_species:" + String.join("|", p.requiredCaughtSpecies));
        }
        if (p.requiredCaughtSpeciesAny != null && !p.requiredCaughtSpeciesAny.isEmpty()) {
            parts.add("caught_species_any:" + String.join("|", p.requiredCaughtSpeciesAny));
        }
        if (p.requiredSeenSpecies != null && !p.requiredSeenSpecies.isEmpty()) {
            parts.add("seen_species:" + String.join("|", p.requiredSeenSpecies));
        }
        if (p.requiredSeenSpeciesAny != null && !p.requiredSeenSpeciesAny.isEmpty()) {
            parts.add("seen_species_any:" + String.join("|", p.requiredSeenSpeciesAny));
        }
        if (p.requiredTags != null) {
            for (String t : p.requiredTags) parts.add("tag:" + t);
        }
        if (p.forbiddenTags != null) {
            for (String t : p.forbiddenTags) parts.add("!tag:" + t);
        }
        return parts;
    }

    /**
     * Malformed numbers become 0, which the minSteps branch and serializeConditions both treat as
     * no condition; negative numbers parse as they are.
     */
    private static int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
