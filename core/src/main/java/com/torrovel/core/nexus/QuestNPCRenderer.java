package com.torrovel.core.nexus;

import com.torrovel.core.nexus.entity.QuestIndicator;
import com.torrovel.core.nexus.entity.QuestNPCEntityClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_922;
import net.minecraft.class_989;

import org.joml.Matrix4f;

/**
 * Renders Quest NPCs with their player skins and quest indicators.
 * Falls back to the Steve or Alex skin when no custom skin is set.
 */
@Environment(EnvType.CLIENT)
public class QuestNPCRenderer extends class_922<QuestNPCEntityClient, QuestNPCModel> {

    /**
     * When true, quest indicators are suppressed (used by QuestExportRenderer
     * to export clean textures without floating icons).
     */
    public static boolean suppressIndicator = false;

    // Steve texture (vanilla path - always works)
    private static final class_2960 STEVE_TEXTURE = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");

    // Alex texture (vanilla slim model)
    private static final class_2960 ALEX_TEXTURE = class_2960.method_60655("minecraft", "textures/entity/player/slim/alex.png");

    /**
     * The model handed to super here is only the initial one; method_4054 swaps field_4737 to one
     * of the two models built below before every draw.
     */
    public QuestNPCRenderer(class_5617.class_5618 context) {
        super(context, new QuestNPCModel(context.method_32167(class_5602.field_27577), false), 0.5f);
        
        // Preload models for both types
        this.normalModel = new QuestNPCModel(context.method_32167(class_5602.field_27577), false);
        // Slim and wide arms come from different layer definitions, so each skin type needs its
        // own model instance.
        this.slimModel = new QuestNPCModel(context.method_32167(class_5602.field_27581), true);
        this.method_4046(new class_989<>(this, context.method_43338()));
    }

    // Track which model type we are using
    private final QuestNPCModel normalModel;
    private final QuestNPCModel slimModel;

    @Override
    public void method_4054(QuestNPCEntityClient entity, float yaw, float tickDelta,
                       class_4587 matrices, class_4597 vertexConsumers, int light) {
        
        // Switch model based on skin type
        if (entity.isSlimModel()) {
            // This must be set before the super call, because that call draws whichever model
            // field_4737 holds at that moment.
            this.field_4737 = slimModel;
        } else {
            this.field_4737 = normalModel;
        }

        // The indicator is drawn after the body, with the same matrix stack and buffers.
        super.method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);

        // Render quest indicator above NPC
        renderQuestIndicator(entity, matrices, vertexConsumers, light);
    }

    private static final class_2960 TRAINER_SPOTTED_TEXTURE =
            class_2960.method_60655("torrovel-nexus", "textures/spotted.png");

    // Quest indicator textures
    private static final class_2960 QUEST_AVAILABLE_TEXTURE =
            class_2960.method_60655("torrovel-nexus", "textures/questicons/available.png");
    private static final class_2960 QUEST_READY_TEXTURE =
            class_2960.method_60655("torrovel-nexus", "textures/questicons/ready_to_complete.png");
    private static final class_2960 QUEST_PROGRESS_TEXTURE =
            class_2960.method_60655("torrovel-nexus", "textures/questicons/in_progress.png");

    /**
     * Renders the quest indicator above the NPC based on server sync data,
     * or the spotted icon when a trainer has spotted this NPC.
     */
    private void renderQuestIndicator(QuestNPCEntityClient entity, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Skip indicator when exporting clean textures
        if (suppressIndicator) return;

        // Check if this NPC is spotted by a trainer - show spotted overlay
        boolean isSpotted = QuestClientNetworking.isNpcSpotted(entity.method_5628());

        class_2960 iconTexture;
        float halfWidth;
        float halfHeight;

        // The spotted icon takes priority over any quest indicator, so an NPC never shows both.
        if (isSpotted) {
            // Use spotted texture when detected by trainer
            iconTexture = TRAINER_SPOTTED_TEXTURE;
            halfWidth = 10.0F;
            halfHeight = 10.0F;
        } else {
            // Fall back to quest indicator types
            QuestIndicator indicator = QuestClientNetworking.getIndicatorForNPC(entity.method_5628());

            // NPCs with no quest state get no icon, and nothing is pushed on the stack yet.
            if (indicator == QuestIndicator.NONE) {
                return;
            }

            switch (indicator) {
                case AVAILABLE -> iconTexture = QUEST_AVAILABLE_TEXTURE;
                case READY_TO_COMPLETE -> iconTexture = QUEST_READY_TEXTURE;
                case IN_PROGRESS -> iconTexture = QUEST_PROGRESS_TEXTURE;
                // Any other indicator value draws nothing and returns before the matrix push, so
                // push and pop stay balanced.
                default -> { return; }
            }
            halfWidth = 8.0F;
            halfHeight = 9.91F;
        }

        // Save current transformation matrix
        matrices.method_22903();

        // Position above the entity's head
        float height = entity.method_17682() + 0.5f; // Above entity hitbox
        // Adds 0.35 when names are shown. For a 1.8-tall hitbox the icon sits at 2.3, or 2.65
        // above the name tag.
        if (entity.getShowName()) {
            height += 0.35f; // Above name tag when names are visible
        }
        matrices.method_22904(0, height, 0);

        // Billboard rotation - make the texture always face the player
        matrices.method_22907(this.field_4676.method_24197());

        // Scale up the indicator (spotted icon is larger)
        float scale = isSpotted ? 0.035f : 0.025f;
        // Quad size after scaling: quest icons are 16 units wide × 0.025 = 0.4 blocks, and spotted
        // icons are 20 × 0.035 = 0.7 blocks.
        matrices.method_22905(scale, scale, scale);

        // Render the custom texture
        class_4588 vertexConsumer = vertexConsumers.getBuffer(
                class_1921.method_23028(iconTexture)
        );

        Matrix4f matrix4f = matrices.method_23760().method_23761();

        // The four corners go in one consistent loop. V is 1 at the bottom edge and 0 at the top,
        // so the texture is not drawn upside down.
        vertexConsumer.method_22918(matrix4f, -halfWidth, -halfHeight, 0.0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(0.0f, 1.0f)
                .method_60803(15728880);

        vertexConsumer.method_22918(matrix4f, halfWidth, -halfHeight, 0.0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(1.0f, 1.0f)
                .method_60803(15728880);

        vertexConsumer.method_22918(matrix4f, halfWidth, halfHeight, 0.0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(1.0f, 0.0f)
                .method_60803(15728880);

        vertexConsumer.method_22918(matrix4f, -halfWidth, halfHeight, 0.0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(0.0f, 0.0f)
                .method_60803(15728880);

        // Restore matrix
        matrices.method_22909();
    }

    @Override
    public class_2960 method_3931(QuestNPCEntityClient entity) {
        String skinFile = entity.getSkinFile();
        boolean isSlim = entity.isSlimModel();

        // A null or empty skin name falls back to the vanilla texture that matches the model. The
        // slim flag is passed on so a custom skin is looked up for the right arm shape.
        if (skinFile != null && !skinFile.isEmpty()) {
            class_2960 customTexture = SkinManager.getSkin(skinFile, isSlim);
            return customTexture;
        }

        // Fallback to default based on model type
        return isSlim ? ALEX_TEXTURE : STEVE_TEXTURE;
    }

    /**
     * Override to control name tag visibility based on the entity's show-name flag.
     */
    @Override
    protected boolean method_4055(QuestNPCEntityClient entity) {
        // Only show name if both showName AND hasCustomName are true
        return entity.getShowName() && entity.method_5807();
    }
}
