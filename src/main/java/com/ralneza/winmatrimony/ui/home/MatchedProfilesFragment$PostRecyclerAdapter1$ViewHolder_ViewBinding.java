/*
 * Binds the row views of PostRecyclerAdapter1.ViewHolder to their layout ids and later releases
 * them. The constructor looks up every field from the row's root view, and unbind clears the same
 * fields. The two calls must run in that order, and unbind works only once.
 */
package com.ralneza.winmatrimony.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralneza.winmatrimony.R;

public class MatchedProfilesFragment$PostRecyclerAdapter1$ViewHolder_ViewBinding implements Unbinder {
  private MatchedProfilesFragment.PostRecyclerAdapter1.ViewHolder target;

  /**
   * Utils.findRequiredViewAsType looks each id up under source and casts the view to the given
   * class. It throws IllegalStateException, using the quoted field name in the message, when an id
   * is missing from the inflated row layout or has the wrong view type. So the row layout must
   * contain all nine ids.
   */
  public MatchedProfilesFragment$PostRecyclerAdapter1$ViewHolder_ViewBinding(
      MatchedProfilesFragment.PostRecyclerAdapter1.ViewHolder target, View source) {
    this.target = target;

    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.tv_verified = Utils.findRequiredViewAsType(source, R.id.text_verified, "field 'tv_verified'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'tv_name'", TextView.class);
    target.tv_matri_id = Utils.findRequiredViewAsType(source, R.id.text_matri_id, "field 'tv_matri_id'", TextView.class);
    target.tv_details = Utils.findRequiredViewAsType(source, R.id.text_details, "field 'tv_details'", TextView.class);
    target.tv_view_profile = Utils.findRequiredViewAsType(source, R.id.text_full_profile, "field 'tv_view_profile'", TextView.class);
    target.tv_shortlist = Utils.findRequiredViewAsType(source, R.id.text_shortlist, "field 'tv_shortlist'", TextView.class);
    target.tv_send_interest = Utils.findRequiredViewAsType(source, R.id.text_send_inerest, "field 'tv_send_interest'", TextView.class);
    target.layout_container = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layout_container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MatchedProfilesFragment.PostRecyclerAdapter1.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.tv_verified = null;
    target.tv_name = null;
    target.tv_matri_id = null;
    target.tv_details = null;
    target.tv_view_profile = null;
    target.tv_shortlist = null;
    target.tv_send_interest = null;
    target.layout_container = null;
  }
}
