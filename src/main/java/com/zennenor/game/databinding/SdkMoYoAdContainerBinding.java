/*
 * View binding for the sdk_mo_yo_ad_container layout, whose FrameLayout root holds a WebView with
 * id WEBVIEW_AD_CONTAINER. inflate creates the views and hands them to bind, which looks up the
 * WebView and builds the binding. The root serves as both rootView and moyoAdContainer.
 */
package com.zennenor.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.game.R;

public final class SdkMoYoAdContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The WebView that hosts advertising content
   */
  @NonNull
  public final WebView WEBVIEWADCONTAINER;

  /**
   * This is a top level View
   */
  @NonNull
  public final FrameLayout moyoAdContainer;

  private SdkMoYoAdContainerBinding(@NonNull FrameLayout rootView, @NonNull WebView WEBVIEWADCONTAINER,
      @NonNull FrameLayout moyoAdContainer) {
    this.rootView = rootView;
    this.WEBVIEWADCONTAINER = WEBVIEWADCONTAINER;
    this.moyoAdContainer = moyoAdContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdkMoYoAdContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdkMoYoAdContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the parent only supplies layout params. Attaching happens
    // below when asked, and asking with a null parent throws.
    View root = inflater.inflate(R.layout.sdk_mo_yo_ad_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdkMoYoAdContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block lets a failed lookup break out with id still holding the missing resource
    // id, which the error message below reports.
    missingId: {
      id = R.id.WEBVIEW_AD_CONTAINER;
      WebView WEBVIEWADCONTAINER = ViewBindings.findChildViewById(rootView, id);
      if (WEBVIEWADCONTAINER == null) {
        break missingId;
      }

      // The root itself is the container. A root that is not a FrameLayout throws
      // ClassCastException instead of the missing-view error.
      FrameLayout moyoAdContainer = (FrameLayout) rootView;

      return new SdkMoYoAdContainerBinding((FrameLayout) rootView, WEBVIEWADCONTAINER,
          moyoAdContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
