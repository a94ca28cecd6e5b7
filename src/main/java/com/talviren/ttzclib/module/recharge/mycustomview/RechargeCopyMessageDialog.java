package com.talviren.ttzclib.module.recharge.mycustomview;

/**
 * 复制成功的提示，内容在参数"content"中
 */
public class RechargeCopyMessageDialog extends RechargeCommitResultDialog {
}
