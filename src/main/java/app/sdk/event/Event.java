package app.sdk.event;

import java.util.Map;

/**
 * Description: Event,行为事件的抽象表示
 */
public interface Event {

    /**
     * 事件名
     *
     * @return 事件名
     */
    String getEventName();

    /**
     * 事件类型编码
     *
     * @return 事件编码
     */
    int getEventType();

    /**
     * 事件类别
     *
     * @return 事件实体类别
     */
    String getCategory();

    /**
     * 传递的参数集
     *
     * @return 参数集
     */
    Map<String, String> getParams();

    /**
     * 参数有效性判断
     *
     * @return true 有效，false 无效
     */
    boolean isValid();
}
