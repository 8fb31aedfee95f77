/*
 * Routes a play-control click by recording whether a TextView or another view was tapped, then
 * passing it to the reward-template handler or the generic play-click report.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a_2;

final class VideoPlayClickListener extends a_2 {
    final MBridgeVideoView12_13 outer;

    VideoPlayClickListener(final MBridgeVideoView12_13 outer) {
        super();
        this.outer = outer;
    }

    @Override
    protected final void onNoDoubleClick(View view) {
        // The source is set before branching so that either handler below sees it.
        if (view instanceof TextView) {
            this.outer.outer.videoView.setTriggerClickSource(1);
        } else {
            this.outer.outer.videoView.setTriggerClickSource(2);
        }
        // Without a template mode, f() is skipped and the generic report runs.
        if(this.outer.outer.videoView.getRewardTemplateMode() != null && this.outer.outer.videoView.getRewardTemplateMode().f() == 902){
            MBridgeVideoView.onRewardTemplatePlayClick(this.outer.outer);
        }else{
            MBridgeVideoView.reportPlayClick(this.outer.outer, "video_play_click");
        }

    }
}
