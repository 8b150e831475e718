// Stand-in for Forge's ViewportEvent: the camera roll and fog of each frame. A setter that changes what
// the player sees from what was last shown prints one "camera" line.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;
import standin.Log;

public class ViewportEvent extends Event {
    private static final Map<String, Double> SHOWN = new HashMap<>();
    private static Object shownTo;
    private final Camera camera;

    public ViewportEvent(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    /** Prints when the value differs from the one last shown (at first, or to a new camera entity: from the frame's own value). */
    void shown(String what, double frameValue, double value) {
        if (camera.m_90592_() != shownTo) SHOWN.clear();
        shownTo = camera.m_90592_();
        Double last = SHOWN.put(what, value);
        if ((last == null ? frameValue : last) != value) Log.line("camera", what + " " + (float) value);
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float roll;

        public ComputeCameraAngles(Camera camera, float roll) {
            super(camera);
            this.roll = roll;
        }

        public void setRoll(float roll) {
            shown("roll", this.roll, roll);
            this.roll = roll;
        }
    }

    /** Cancel it for the changed distances to be used. */
    public static class RenderFog extends ViewportEvent {
        private float nearPlaneDistance;
        private float farPlaneDistance;

        public RenderFog(Camera camera, float nearPlaneDistance, float farPlaneDistance) {
            super(camera);
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
        }

        public void setNearPlaneDistance(float distance) {
            shown("fog near", nearPlaneDistance, distance);
            nearPlaneDistance = distance;
        }

        public void setFarPlaneDistance(float distance) {
            shown("fog far", farPlaneDistance, distance);
            farPlaneDistance = distance;
        }
    }
}
