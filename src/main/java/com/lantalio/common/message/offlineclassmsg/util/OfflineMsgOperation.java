/*
 * Holds the operation codes exchanged in class sync messages, each a string starting with "CS:".
 * They are grouped by feature: roll call, file viewing for images, audio, video and slides,
 * connection status, quick-answer questions, sign-in, voting, idea sessions, and live classes with
 * microphone and screen controls. Senders and receivers match these by exact string comparison, so
 * every value, including its letter case, has to stay identical on both ends.
 */
package com.lantalio.common.message.offlineclassmsg.util;

public class OfflineMsgOperation {

    /**
     * 云课堂用到的操作码
     * */
    public static String CHANGE_ROLL_RESULT = "CS:changeRollResult"; //更改点名结果
    /**
     * Most fields here are static but not final, so code elsewhere can reassign them at runtime;
     * the fields marked final cannot change.
     */
    public static String LEAVE_ROLL_RESULT = "CS:leaveRollResult";//离开点名详情
    public static String FILE_IMAGE_REDUCE = "CS:imageReduce"; //缩小
    public static String FILE_IMAGE_LARGE = "CS:imageLarge";//放大
    public static String FILE_IMAGE_CLOCKWISE = "CS:imageClockwise";//顺时针旋转
    public static String FILE_IMAGE_COUNTER_CLOCKWISE = "CS:imageCounterclockwise";//逆时针旋转
    public static String FILE_AUDIO_VOLUME_UP = "CS:audioVolumeUp" ;//音量上调
    public static String FILE_AUDIO_VOLUME_DOWN= "CS:audioVolumeDown";//音量下调
    public static String FILE_AUDIO_CHANGE_PALYSTATE = "CS:audioChangePalyState";//播放/停止
    public static String FILE_VIDEO_VOLUME_UP = "CS:videoVolumeUp";//音量上调
    public static String FILE_VIDEO_VOLUME_DOWN = "CS:videoVolumeDown";//音量下调
    public static String FILE_VIDEO_FULLSCREEN = "CS:videoFullScreen";//全屏
    public static String FILE_VIDEO_CANCEL_FULLSCREEN = "CS:videoCancelFullScreen";//取消全屏
    public static String FILE_VIDEO_CHANGE_PALYSTATE = "CS:videoChangePalyState";//播放/停止
    public static String FILE_PPT_CALL_DIRECTORY = "CS:pptCallDirectory";//调出目录
    public static String FILE_PPT_PREVIOUS_PAGE = "CS:pptPreviousPage";//上一页
    public static String FILE_PPT_NEXT_PAGE = "CS:pptNextPage"; //下一页
    public static String FILE_PPT_CHOOSE_PAGE = "CS:pptChoosePage"; //选择页码
    public static String FILE_PPT_FINISH_LOAD_PAGE = "CS:pptFinishLoadPage";//ppt加载完成
    public static String FILE_OPEN = "CS:fileOpen";//打开文件
    /**
     * Pairs with PUSH_LINK_STATUS below: one asks for the connection status and the other sends
     * it.
     */
    public static String CHECK_LINK_STATUS = "CS:checkLinkStatus";//检查连接状态
    public static String PUSH_LINK_STATUS = "CS:pushLinkStatus";//推送连接状态
    /**
     * Pairs with FILE_RETURN_OPENING_FILE_INFO: one asks which file is open and the other carries
     * the answer.
     */
    public static String FILE_GET_OPENING_FILE = "CS:getOpeningFile";//获取当前打开文件
    public static String FILE_RETURN_OPENING_FILE_INFO = "CS:returnOpeningFileInfo";//返回当前打开文件信息
    public static String ENTER_CHATROOM = "CS:enterChatRoom";//进入聊天室
    public static String CLICK_QUESTION_CARD = "CS:clickQuestionCard"; //抢答题目卡片
    public static String LEAVE_QUESTION_CARD_DETAILS = "CS:leaveQuestionCardDetails"; //离开抢答题目详情
    public static String LEAVE_QUESTION_DETAILS = "CS:leaveQuestionDetails"; //离开题目详情
    public static String END_PREEMPTIVE_ANSWER = "CS:endPreemptiveAnswer"; //结束抢答
    public static String START_PREEMPTIVE_ANSWER = "CS:startPreemptiveAnswer"; //发布抢答
    public static String SHOW_COUNTDOWN_PAGE = "CS:showCountdownPage";//展示倒计时页面
    public static String TO_REFRESH_ANSWER_RESULT = "CS:toRefreshAnswerResult";//跳转到答案统计界面详情
    public static String TO_PREEMPTIVE_ANSWER_RESULT = "CS:toPreemptiveAnswerResult";//跳转到抢答结果界面
    public static String END_QUESTION_ACTIVITY = "CS:endQuestionActivity";//结束抢答界面，跳到题目界面
    public static String TO_QUESTION_DETAILS = "CS:toQuestionDetails";//跳转到抢答题目详情
    /**
     * Its value starts with a capital letter after the prefix, unlike its neighbours; matching is
     * case-sensitive, so it must be sent exactly like this.
     */
    public static String QUESTION_DETAILS_CHANGED = "CS:QuestionDetailsChanged"; //抢答题目详情页面改变
    public static String TO_END_QUESTION_DETAILS = "CS:toEndQuestionDetails";//跳转到结束抢答详情页面
    public static String TO_ROLL_DETAILS = "CS:toRollDetails";//跳转到点名详情页面
    public static String START_ROLL = "CS:startRoll";//点名
    public static String TO_SIGNED_TABLE = "CS:toSignedTable";//跳转签到表
    public static String TO_UNSIGN_TABLE = "CS:toUnSignTable";//跳转到未签到表
    public static String SIGN_STATUS_CHANGE = "CS:signStatusChange";//切换签到状态
    public static String TO_SIGN_DETAILS = "CS:toSignDetails";//跳转到签到详情页面
    public static String LEAVE_SIGN_DETAILS = "CS:leaveSignDetails";//离开签到详情页面
    public static String DELETE_SIGN = "CS:deleteSign";//删除签到
    public static String TO_VOTE_DETAILS = "CS:toVoteDetails";//跳转投票详情
    public static String LEAVE_VOTE_DETAILS = "CS:leaveVoteDetails";//离开投票详情
    public static String FINISH_VOTE = "CS:finishVote";//结束投票详情
    public static String TERMINATE_VOTE = "CS:terminateVote";//终止投票详情
    public static String VOTE_DETAILS_CHANGED = "CS:voteDetailsChanged";//投票详情改变
    public static String DELETE_VOTE = "CS:deleteVote";//删除投票
    /**
     * One of the few final fields in this block, so its value is fixed at compile time.
     */
    public final static String CHANGE_TO_NEW_IDEA_DETAIL = "CS:changeToNewIdeaDetail";//跳转刚查看过的创意
    public static String HIDE_BARRAGE = "CS:hideBarrage";//隐藏创意云弹幕
    public static String SHOW_BARRAGE = "CS:showBarrage";//显示创意云弹幕
    /***
     * 创意相关
     */
    //开启课堂创意
    public final static String CREATE_MIND_STORM = "CS:createMindStorm";
    //关闭课堂创意
    public final static String CLOSE_MIND_STORM = "CS:closeMindStorm";
    //删除课堂创意
    public final static String DELETE_MIND_STORM = "CS:deleteMindStorm";
    //点赞创意
    public final static String PRAISE_OR_CANCEL = "CS:praiseOrCanclePraiseIdea";
    //跳转创意详情
    public final static String TO_MIND_STORM_DETAIL = "CS:toMindStormDetail";
    //离开创意云界面
    public final static String LEAVE_MIND_STROM_CLOUD = "CS:leaveMindStormCloud";
    //发送创意成功
    public final static String SEND_IDEA_SUCCESS = "CS:sendIdeaSuccess";
    //显示创意详情
    public final static String SHOW_IDEA_DETAIL = "CS:showIdeaDetail";
    //跳转到创意云界面
    public final static String GO_TO_MIND_STORM_CLOUD_VIEW = "CS:gotoMindStormCloudView";
    //离开创意详情界面
    public final static String LEAVE_MIND_STROM_DETAIL = "CS:leaveMindStormDetail";
    //关闭创意详情界面
    public final static String CLOSE_MIND_STORM_IDEA_DETAIL = "CS:closeMindStormIdeaDetail";
    //删除创意
    public final static String DELETE_MINDI_STORM_IDEA = "CS:deleteMindStormIdea";
    /**
     * Placed after the idea codes but listed with the voting operations by name; like the other
     * non-final fields it can be reassigned.
     */
    public static String SHOW_VOTE_ANSWER = "CS:showVoteAnswer";
    /**
     * 实时课堂中的
     * */
    //开始 连麦课堂
    public final static String START_MEET_LIVING = "CS:startMeetingCourseLiving";
    //结束连麦课堂
    public final static String END_MEET_LIVING = "CS:endMeetingCourseLiving";
    //上下麦
    public final static String LIVING_MIKE_STATUS = "CS:meetCourseMikeStatus";
    //连麦回答问题状态
    public final static String LIVING_STU_STATUS = "CS:meetCourseStudentStatus";
    //关闭/打开课堂码
    public final static String CLOSE_MEET_COURSE_CODE="CS:CloseMeetCourseCode";
    /**
     * Counterpart of CLOSE_MEET_COURSE_CODE; both values use a capitalised word after the prefix,
     * which receivers must match exactly.
     */
    public final static String OPEN_MEET_COURSE_CODE="CS:OpenMeetCourseCode";
    /**
     * 实时课堂 中的, 学生端 之间的同步;
     * */
    //开麦
    public final static String LIVING_SPEAK="CS:Speak";
    //举手
    public final static String LIVING_RAISE_HAND="CS:RaiseHand";
    //开关屏
    public final static String LIVING_OPING_CLOSE_SCREEN="CS:openCloseScreenLiving";
    //邀请上麦
    public final static String LIVING_INVITE_BAN="CS:openCloseStudentMike";
}
