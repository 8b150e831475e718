// Stand-in for Minecraft's net.minecraft.core.Direction (the six block faces)
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx;
    private final int dy;
    private final int dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** Rotated 90 degrees clockwise seen from above (vertical faces stay). */
    public Direction m_122427_() {
        // UP and DOWN come back unchanged, here and in the counter-clockwise turn below; the game
        // throws IllegalStateException for a vertical face.
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this;
        };
    }

    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH; default -> this;
        };
    }

    /** Horizontal or vertical faces. */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        public Direction m_235690_(RandomSource random) { return faces[random.m_188503_(faces.length)]; }

        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
