// Stand-in for Minecraft's Input (the client player's movement keys this tick).
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
}
