package com.dortefen.commons.animation.rotate;

/**
 * Steps of the flip between two contents: "ready" when the container stands edge-on (swap the
 * content now), the plain calls when the flip has ended. Positive goes to the second content,
 * opposite back to the first.
 */
public interface RotateInterface {
    void rotateReadyPositive();

    void rotateReadyOpposite();

    void rotatePositive();

    void rotateOpposite();
}
