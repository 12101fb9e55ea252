/*
 * Shows a spinner progress dialog while a MessageLoader runs and updates its text from messages
 * the loader sends to an internal Handler. When the load finishes, the result goes to a subclass
 * through onLoadResult and the dialog closes. The fragment is retained and starts the loader in
 * onActivityCreated. A fragment rebuilt by the framework without a loader dismisses itself.
 */
package com.cyvitia.sudoku.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.cyvitia.sudoku.loaders.MessageLoader;

abstract public class LoaderDialogFragment extends DialogFragment implements DialogInterface.OnCancelListener,
		LoaderManager.LoaderCallbacks<Object> {

	private final MessageLoader loader;

	private ProgressDialog progressDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createProgressDialog(savedInstanceState);
    }


	protected LoaderDialogFragment(MessageLoader loader, String message) {
		// Field initializers run before this body, so the handler passed here is already
		// constructed.
		loader.setMessageHandler(handler);
		this.loader = loader;
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		setArguments(bundle);
	}

	protected LoaderDialogFragment() {
		this.loader = null;
	}

    public ProgressDialog createProgressDialog(Bundle savedInstanceState) {
        String message = getArguments().getString("message");
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnCancelListener(this);
        // The dialog is shown here as well as returned to the DialogFragment.
        progressDialog.show();
        return progressDialog;

    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment the framework restored has no loader to wait for.
		if (loader == null) {
			dismiss();
			return;
		}
		// Retaining keeps the loader and handler across configuration changes.
		setRetainInstance(true);
		getLoaderManager().initLoader(0, loader.buildBundle(), this);
	}

	@Override
	public void onDestroyView() {
		// Clearing the dismiss listener keeps the old dialog's teardown during recreation from
		// removing the retained fragment.
		if (null != getDialog() && getRetainInstance())
			getDialog().setOnDismissListener(null);
		super.onDestroyView();
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// Ignores id and args: it starts the single loader at once and returns it.
		loader.forceLoad();
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object result) {
		onLoadResult(result);
		((MessageLoader) loader).setMessageHandler(null);
		dismissDialog();
	}

	abstract protected void startLoading();

	abstract protected void onLoadResult(Object result);

	private void dismissDialog() {
		// Posting moves dismiss out of the onLoadFinished callback, where fragment transactions
		// cannot be committed.
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Only MSG_TEXT messages with non-null text change the dialog; text arriving before
			// the dialog exists is dropped.
			if (message.what == MessageLoader.MSG_TEXT) {
				String text = MessageLoader.getMessageText(message);
				if (null != text && progressDialog != null) {
					progressDialog.setMessage(text);
				}
			}
		}
	};
}
