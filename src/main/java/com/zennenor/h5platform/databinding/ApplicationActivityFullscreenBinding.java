/*
 * View binding for the application_activity_fullscreen layout, whose FrameLayout root serves as
 * both rootView and CONTENTCONTAINER and holds a WebView with id GAME_CONTAINER. inflate creates
 * the views without attaching them and adds them to the parent only when asked. It then passes
 * them to bind, which finds the WebView or throws.
 */
package com.zennenor.h5platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.h5platform.R;

public final class ApplicationActivityFullscreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a top level View
   */
  @NonNull
  public final FrameLayout CONTENTCONTAINER;

  @NonNull
  public final WebView GAMECONTAINER;

  private ApplicationActivityFullscreenBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout CONTENTCONTAINER, @NonNull WebView GAMECONTAINER) {
    this.rootView = rootView;
    this.CONTENTCONTAINER = CONTENTCONTAINER;
    this.GAMECONTAINER = GAMECONTAINER;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplicationActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplicationActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the parent only supplies layout params. Attaching happens
    // below when asked, and asking with a null parent throws.
    View root = inflater.inflate(R.layout.application_activity_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplicationActivityFullscreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The cast happens before the lookup, so a root that is not a FrameLayout throws
      // ClassCastException even when GAME_CONTAINER exists.
      FrameLayout CONTENTCONTAINER = (FrameLayout) rootView;

      id = R.id.GAME_CONTAINER;
      WebView GAMECONTAINER = ViewBindings.findChildViewById(rootView, id);
      if (GAMECONTAINER == null) {
        break missingId;
      }

      return new ApplicationActivityFullscreenBinding((FrameLayout) rootView, CONTENTCONTAINER,
          GAMECONTAINER);
    }
    // Reached only when the WebView is absent, so the message names that id's resource, ending in
    // id/GAME_CONTAINER.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
