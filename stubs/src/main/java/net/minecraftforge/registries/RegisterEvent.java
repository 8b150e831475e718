// Stand-in for Forge's RegisterEvent: the host posts it once on the mod bus; every DeferredRegister then fills its objects.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
