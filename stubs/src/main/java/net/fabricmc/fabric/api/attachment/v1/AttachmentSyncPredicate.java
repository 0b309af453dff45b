// Stand-in for Fabric API's rule of which clients get an attachment.
package net.fabricmc.fabric.api.attachment.v1;

@FunctionalInterface
public interface AttachmentSyncPredicate {
	/** Whether the value on the target is sent to the viewing player's client. */
	boolean test(Object target, Object viewer);

	static AttachmentSyncPredicate all() {
		return (target, viewer) -> true;
	}
}
