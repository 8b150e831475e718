// Stand-in for Forge's RenderNameTagEvent (posted each frame for each entity drawn near the client's player;
// result ALLOW shows the tag, DENY hides it, DEFAULT shows it when the entity has a custom name).
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityEvent;

public class RenderNameTagEvent extends EntityEvent {
    private Component content;

    public RenderNameTagEvent(Entity entity, Component content) {
        super(entity);
        this.content = content;
    }

    public Component getContent() {
        return content;
    }

    public void setContent(Component content) {
        this.content = content;
    }
}
