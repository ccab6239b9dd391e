package com.cysavan.sdk.core;

/**
 * 识别参数配置
 */
public class RecognitionOptions {
    /**
     * 识别质量
     */
    public int quality;
    /**
     * 启用远距离
     */
    public boolean enableExtendedDistance;
    /**
     * 启用大视角情况
     */
    public boolean enableWideViewAngle;
    /**
     * 识别效果效率 0：效率优先 1：效果优先
     */
    public int recogExtType;

    /**
     * Defaults: quality 5, extended distance and wide view angle off, recogExtType favouring
     * effect over speed.
     */
    public RecognitionOptions() {
        this.quality = 5;
        this.enableExtendedDistance = false;
        this.enableWideViewAngle = false;
        this.recogExtType = RECOG_EXT_TYPE.EFFECTIVE_MODE;

    }

    /**
     * @param quality                识别质量（默认 5）
     * @param enableExtendedDistance 启用远距离
     *                               <ul>
     *                               <li>true: 启用
     *                               <li>false: 不启用（默认）
     *                               </ul>
     * @param enableWideViewAngle    启用宽视角
     *                               <ul>
     *                               <li>true: 启用
     *                               <li>false: 不启用（默认）
     *                               </ul>
     * @param recogExtType           识别效果效率 0：效率优先 1：效果优先（默认）
     */
    public RecognitionOptions(int quality, boolean enableExtendedDistance,
                              boolean enableWideViewAngle, int recogExtType) {
        // Stores arguments as given, without range checks; a recogExtType other than FAST_MODE or
        // EFFECTIVE_MODE reaches the recognizer unchanged.
        super();
        this.quality = quality;
        this.enableExtendedDistance = enableExtendedDistance;
        this.enableWideViewAngle = enableWideViewAngle;
        this.recogExtType = recogExtType;
    }
}
