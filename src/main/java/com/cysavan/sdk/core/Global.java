/*
 * Holds process-wide projection state and wraps a few native image calls. The native projection
 * for the fixed near and far planes is fetched once and cached, and getGLProject caches a copy
 * rotated 270 degrees about z when the last view recorded by resizeProjectMatrix is taller than
 * wide. Both caches live for the rest of the process, so resizeProjectMatrix must run before the
 * first getGLProject for the rotation to apply; before it, both sizes are 0 and no rotation
 * happens. identifyPose back-projects through that matrix to place a model.
 */
package com.cysavan.sdk.core;

import android.opengl.Matrix;

public class Global {

    static float near = 50.f;
    static float far = 50000.f;

    static float[] project;
    static float[] originalProject;
    static int viewWidth;
    static int viewHeight;

    static float[] identifyPose;


    /***
     * 计算特征点
     */
    public static int getImageFeatureCount(byte[] data, int imageWidth, int imageHeight) {
        // Null data returns 0 without calling native code.
        if (data == null) {
            return 0;
        }
        return (NativeInterface.getImageFeatureCount(data, imageWidth, imageHeight));
    }

    public static void getCalibInfo(int imageWidth, int imageHeight) {
        NativeInterface.getCalibInfo(imageWidth, imageHeight);
    }

    public static void clearTargets() {
        NativeInterface.clearTargetList();
    }

    public static float[] getGLProject() {
        if (project != null) {
            return project;
        }
        // Cloned so the rotation below does not alter the cached original.
        project = getOriginProject().clone();
        if (viewWidth < viewHeight) {
            // 竖屏时绕z轴旋转270度
            float[] rotation = new float[16];
            Matrix.setIdentityM(rotation, 0);
            Matrix.setRotateM(rotation, 0, 270, 0, 0, 1);
            Matrix.multiplyMM(project, 0, rotation, 0, project, 0);
        }
        return project;
    }

    public static float[] getOriginProject() {
        if (originalProject == null) {
            originalProject = new float[16];
            NativeInterface.getGlProject(near, far, originalProject);
        }
        return originalProject;
    }

    /**
     * Records the view size, then scales m in place along the axis where the view is longer
     * relative to the image. Example: a 1920x1080 view and a 640x480 image give 1.78 > 1.33, so
     * scale = 1920*480/640/1080 = 1.33, applied to m[5] and m[9]. Equal proportions leave m
     * unchanged.
     */
    public static void resizeProjectMatrix(int imageWidth, int imageHeight, int width, int height, float[] m) {
        viewWidth = width;
        viewHeight = height;

        //判断旋转后的尺寸
        int maxWidth = width > height ? width : height;
        int minWidth = width > height ? height : width;

        float viewProportion = maxWidth * 1f / minWidth;
        float imageProportion = imageWidth * 1f / imageHeight;
        //旋转后的比例大于竖屏的原预览画面比例
        if (viewProportion > imageProportion) {
            float scale = maxWidth * imageHeight * 1f / imageWidth * 1f / minWidth;

            m[1 * 4 + 1] *= scale;
            m[2 * 4 + 1] *= scale;
        } else if (viewProportion < imageProportion) {

            float scale = minWidth * imageWidth * 1f / imageHeight * 1f / maxWidth;
            m[0 * 4 + 0] *= scale;
            m[2 * 4 + 0] *= scale;
        }
    }

    /**
     * 根据投影矩阵反投影生成模型姿态
     */
    public static float[] identifyPose(int y) {
        // A new array on every call; getIdentifyPose returns the latest one, or null before any
        // call.
        identifyPose = new float[16];
        float[] project = getGLProject();
        float pos = near * (y);
        float pos_y = 2 * near / (Math.abs(getOriginProject()[5]));
        // Near cancels out, leaving pos_z = y * |originalProject[5]| / 2; for example, y = 100
        // with originalProject[5] = 2 gives pos_z = 100.
        float pos_z = pos / pos_y;
        float det = project[0] * project[5] - project[4] * project[1];
        // Cramer's rule on the upper-left 2x2 of project: pose_x and pose_y solve p0*x + p4*y =
        // -(p8*pos_z + p12) and p1*x + p5*y = -(p9*pos_z + p13).
        float pose_x = (project[4] * project[9] * pos_z + project[4] * project[13] - project[5] * project[8] * pos_z - project[5] * project[12]) / (det);
        float pose_y = (project[1] * project[8] * pos_z + project[1] * project[12] - project[0] * project[9] * pos_z - project[0] * project[13]) / (det);

        identifyPose[0] = 0;
        identifyPose[4] = -1;
        identifyPose[8] = 0;
        identifyPose[12] = pose_x;

        identifyPose[1] = 1;
        identifyPose[5] = 0f;
        identifyPose[9] = 0;
        identifyPose[13] = -pose_y;

        identifyPose[2] = 0;
        identifyPose[6] = 0;
        identifyPose[10] = 1;
        identifyPose[14] = -pos_z;

        identifyPose[3] = 0;
        identifyPose[7] = 0;
        identifyPose[11] = 0;
        identifyPose[15] = 1;
        return identifyPose;
    }

    public static float[] getIdentifyPose() {
        return identifyPose;
    }
}
