// Stand-in for Minecraft's player inventory screen (intermediary class_490): only the members torrovel-core calls.
package net.minecraft;

public class class_490 extends class_465<class_1723> {
    private final class_507 recipeBook = new class_507();

    public class_490(class_1657 player) {
        super(player.field_7498, player.method_31548(), class_2561.method_43471("container.crafting"));
    }

    public class_507 method_2659() {
        return recipeBook;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.field_2776 = recipeBook.method_2595(this.field_22789, this.field_2792);
    }

    // As the game: the screen, then the tooltip of the hovered slot's stack.
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        method_2380(context, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
    }

    // Draws a living entity inside a box on screen, with the renderer registered for its type (none for the game's own types).
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float f,
            float mouseX, float mouseY, class_1309 entity) {
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416((x1 + x2) / 2.0f, (y1 + y2) / 2.0f, 50.0f);
        matrices.method_22905(size, -size, size);
        new class_898().render(entity, matrices, context.method_51450(), 15728880);
        matrices.method_22909();
    }
}
