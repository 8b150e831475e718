// Stand-in for Forge's ScreenEvent (a screen opening, being built, drawn or closed).
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /** Posted by Minecraft.setScreen; cancelling keeps the old screen, setNewScreen swaps the new one. */
    public static class Opening extends ScreenEvent {
        private Screen newScreen;

        /**
         * currentScreen is ignored in this stub, while Forge keeps it for getCurrentScreen.
         */
        public Opening(Screen currentScreen, Screen newScreen) {
            super(newScreen);
            this.newScreen = newScreen;
        }

        public Screen getNewScreen() {
            return newScreen;
        }

        public void setNewScreen(Screen newScreen) {
            this.newScreen = newScreen;
        }
    }

    /** Posted after Screen.init. */
    public static class Init extends ScreenEvent {
        private final List<GuiEventListener> listeners;

        public Init(Screen screen, List<GuiEventListener> listeners) {
            super(screen);
            this.listeners = listeners;
        }

        public List<GuiEventListener> getListenersList() {
            return listeners;
        }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listeners) {
                super(screen, listeners);
            }
        }
    }

    /** Posted after Screen.render. */
    public static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;

        /**
         * The mouse position and partialTick are dropped here, unlike Forge, which returns them
         * from getMouseX, getMouseY and getPartialTick.
         */
        public Render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }
}
