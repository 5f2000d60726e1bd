/*
 * Handles a click on the enclosing video view by recording on b_3 whether a TextView was clicked,
 * then taking one of two actions depending on the reward template mode.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a_2;

final class MBridgeVideoView$12$1 extends a_2 {
   final MBridgeVideoView$12 outer;

   MBridgeVideoView$12$1(MBridgeVideoView$12 outer) {
      this.outer = outer;
   }

   @Override
   protected final void onNoDoubleClick(View view) {
      // TextView clicks set source 1, all other views set source 2.
      if(view instanceof TextView) {
         this.outer.this$0.b_3.setTriggerClickSource(1);
      } else {
         this.outer.this$0.b_3.setTriggerClickSource(2);
      }

      // The null check guards f(); a null mode falls through to the "video_play_click" call.
      if(this.outer.this$0.b_3.getRewardTemplateMode() != null && this.outer.this$0.b_3.getRewardTemplateMode().f() == 902) {
         MBridgeVideoView.access$13700(this.outer.this$0);
      } else {
         MBridgeVideoView.access$13200(this.outer.this$0, "video_play_click");
      }
   }
}
