// Stand-in for Minecraft's Camera (it follows an entity, the client's player).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

public class Camera {
    private final Entity entity;

    public Camera(Entity entity) {
        this.entity = entity;
    }

    public Entity m_90592_() {
        return entity;
    }
}
