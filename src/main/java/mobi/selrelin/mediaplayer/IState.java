package mobi.selrelin.mediaplayer;

/**
 * State codes are distinct ints that do not follow the lifecycle order, so compare them with ==
 * only, never with < or >.
 */
public interface IState {

    /**
     * idle 空闲
     */
    int IDLE = 5;

    /**
     * Initialized 初始化状态
     */
    int INITED = 1;

    /**
     * ready 准备中
     */
    int PREPARED = 7;

    /**
     * start 开始播放
     */
    int PLAYING = 9;

    /**
     * pause 暂停播放
     */
    int PAUSED = 3;

    /**
     * stop 停止播放
     */
    int STOPED = 10;

    /**
     * COMPLETED 播放完毕
     */
    int COMPLETED = 4;

    /**
     * initialization 播放前初始化
     */
    int INITING = 8;

    /**
     * ERROR 播放错误
     */
    int ERROR = 2;

    /**
     * Returns the enumerated type, which is a cleaner and more compact
     * method of describing which state you are in compared to the
     * Instance objects themselves.
     *
     * @return Returns the enumerated type
     */
    int getStateType();
}
