/*
 * Checks the scene graph's maths on a GLES20 driver under Robolectric. It tests how a node's
 * absolute transform combines its parent's with its own position, anchor, rotation and scale, and
 * how an orthogonal camera maps screen pixels back to world coordinates. Each test first runs
 * onUpdateTransformations on the root or renders a frame, and only then reads a transform or calls
 * screenToWorld.
 */
package com.eldatec.framework.scene;

import static org.junit.Assert.assertEquals;

import com.eldatec.framework.graphics.VideoDriver;
import com.eldatec.framework.graphics.VideoDriverFactory;
import com.eldatec.framework.math.Vector2D;
import com.eldatec.framework.math.Vector3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneTransformTest {

    private final VideoDriver driver = VideoDriverFactory.createVideoDriver(
            RuntimeEnvironment.getApplication(), VideoDriverFactory.OpenglVersion.GLES20);
    private final SceneManager scene = new SceneManager(driver);

    /**
     * Multiplies a local point by the node's absolute transform into a fresh vector, giving where
     * that point lands in world space.
     */
    private static Vector2D transform(SceneNode node, float x, float y) {
        Vector2D out = new Vector2D();
        node.getAbsoluteTransform().multiply(new Vector2D(x, y), out);
        return out;
    }

    @Test
    public void absolutePositionIsParentTimesTranslateRotateScaleMinusAnchor() {
        EmptySceneNode node = scene.addEmptySceneNode(scene.getRootSceneNode());
        node.setAnchorPoint(new Vector2D(0.5f, 0.5f));
        node.setPosition(new Vector2D(10, 10));
        scene.getRootSceneNode().onUpdateTransformations();
        // The anchor point maps exactly onto the node's position (10, 10): the anchor is
        // subtracted before the position is added.
        Vector2D anchor = transform(node, 0.5f, 0.5f);
        assertEquals(10, anchor.x, 1e-5);
        assertEquals(10, anchor.y, 1e-5);

        EmptySceneNode child = scene.addEmptySceneNode(node);
        child.setPosition(new Vector2D(1, 0));
        child.setRotation(new Vector3D(0, 0, 90));
        child.setScale(new Vector2D(2, 3));
        scene.getRootSceneNode().onUpdateTransformations();
        // (1, 1) scaled to (2, 3), turned a quarter counter-clockwise to (-3, 2), moved by the
        // child's (1, 0) and by the parent's (10, 10) less its anchor (0.5, 0.5).
        Vector2D point = transform(child, 1, 1);
        // Worked through: -3 + 1 + 9.5 = 7.5 across and 2 + 9.5 = 11.5 up.
        assertEquals(-3 + 1 + 9.5f, point.x, 1e-4);
        assertEquals(2 + 9.5f, point.y, 1e-4);
        // The child's origin (1, 0) goes through the parent's offset of 9.5, giving 10.5 across.
        assertEquals(10.5f, child.getAbsolutePosition().x, 1e-4);
    }

    @Test
    public void screenToWorldMapsTouchesIntoTheGameOrthogonalView() {
        CameraSceneNode camera = scene.addCameraSceneNode(scene.getRootSceneNode(),
                new Vector3D(0, 0, 1), new Vector3D(), new Vector3D(0, 1, 0),
                new CameraSceneNode.OrthogonalParams(1f));
        driver.setViewport(0, 0, 800, 480);
        // For an 800 by 480 viewport the ratio is 5/3, about 1.667. The view spans -ratio to ratio
        // across and 1 to -1 from top to bottom.
        float ratio = 800f / 480f;
        camera.setupOrthogonal(new CameraSceneNode.OrthogonalParams(-ratio, ratio, 1, -1, 10, -10));
        // One 16 ms render runs before any screenToWorld call.
        scene.renderScene(16);

        Vector3D centre = camera.screenToWorld(new Vector2D(400, 240));
        assertEquals(0, centre.x, 1e-4);
        assertEquals(0, centre.y, 1e-4);
        // Screen y grows downward, so pixel (0, 0) maps to the top left (-ratio, 1), and (800,
        // 480) maps to the bottom right (ratio, -1).
        Vector3D topLeft = camera.screenToWorld(new Vector2D(0, 0));
        assertEquals(-ratio, topLeft.x, 1e-4);
        assertEquals(1, topLeft.y, 1e-4);
        Vector3D bottomRight = camera.screenToWorld(new Vector2D(800, 480));
        assertEquals(ratio, bottomRight.x, 1e-4);
        assertEquals(-1, bottomRight.y, 1e-4);
    }
}
