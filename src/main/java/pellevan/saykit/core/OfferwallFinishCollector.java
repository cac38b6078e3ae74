/*
 * Collects offerwall events from a flow and finishes the offerwall activity when a close event
 * arrives.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import pellevan.saykit.feature.offerwall.OfferwallActivity;

public final class OfferwallFinishCollector implements FlowCollector {

	public final OfferwallActivity activity;

	public OfferwallFinishCollector(OfferwallActivity activity) {;;
		this.activity = activity;
	}

	//From FlowCollector
	public Object emit(Object obj, Continuation continuation) {
		OfferwallEvent offerwallEvent = (OfferwallEvent) obj;
		// CloseEvent is the only event handled; any other event throws
		// NoWhenBranchMatchedException, so each new event type needs a branch here.
		if (offerwallEvent instanceof CloseEvent) {
			activity.finish();
		} else {
			throw new NoWhenBranchMatchedException();
		}
		return Unit.INSTANCE;
	}
}
