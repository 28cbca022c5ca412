package com.mojang.math;

import org.joml.Quaternionf;

/** Stand-in for Mojang's Axis (stubs/, not the real game): rotations about one axis, through JOML. */
@FunctionalInterface
public interface Axis {
    /**
     * Only ZP here; the game's Axis also defines XN, XP, YN, YP and ZN.
     */
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
