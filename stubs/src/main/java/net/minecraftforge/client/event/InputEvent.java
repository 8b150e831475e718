// Stand-in for Forge's InputEvent and its key press event.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        /** action: GLFW_PRESS, GLFW_RELEASE or GLFW_REPEAT. */
        public Key(int key, int scanCode, int action, int modifiers) {
            // scanCode and modifiers are dropped; Forge's Key returns them from getters.
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }

    /** Posted when the attack, use or pick-block control fires; cancelling stops the action. */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;

        /** button: 0 attack, 1 use, 2 pick block. */
        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
        }

        public boolean isUseItem() {
            return button == 1;
        }

        /** Whether the hand swings (nothing is drawn here). */
        public void setSwingHand(boolean value) {
        }
    }
}
