// Stand-in for Minecraft's Options (the client's settings).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.sounds.SoundSource;

public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
    /** renderDebug (F3 screen) */
    public boolean f_92063_;
    public boolean f_92125_;
    public final KeyMapping keyUse = new KeyMapping("key.use", new InputConstants.Key("key.mouse.right"));
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", new InputConstants.Key("key.keyboard.tab"));
    private final OptionInstance<Integer> fov = new OptionInstance<>("fov", "camera", 70);
    /** Read by reflection under this name. */
    private final Map<SoundSource, OptionInstance<Double>> soundSourceVolumes = new EnumMap<>(SoundSource.class);

    public Options() {
        for (SoundSource s : SoundSource.values())
            soundSourceVolumes.put(s, new OptionInstance<>("volume " + s.name().toLowerCase(), "sound", 1.0));
    }

    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    public float m_92147_(SoundSource source) {
        return soundSourceVolumes.get(source).m_231551_().floatValue();
    }

    /** save(): the stand-in keeps options in memory only. */
    public void m_92169_() {
    }
}
