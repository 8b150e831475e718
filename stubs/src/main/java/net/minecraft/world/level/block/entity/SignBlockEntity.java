// Stand-in for Minecraft's net.minecraft.world.level.block.entity.SignBlockEntity (front and back text)
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import standin.Log;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public SignText m_277142_() { return frontText; }

    /** Sets one side's text; a change on a server level is seen by players. */
    public boolean m_276956_(SignText text, boolean front) {
        if (front) frontText = text;
        else backText = text;
        if (level instanceof ServerLevel sl && !sl.quiet) {
            Log.line("block", "sign at " + worldPosition.m_123341_() + "," + worldPosition.m_123342_() + "," + worldPosition.m_123343_() + " in " + sl.m_46472_().m_135782_() + " reads: " + text);
        }
        return true;
    }
}
