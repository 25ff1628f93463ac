/*
 * Keeps the single current purchase-flow listener: attaching replaces any previous one, detaching
 * clears it, and getListener returns null while detached.
 */
package app.billing

class PurchaseFlowController : PurchaseFlow {
    private var listener: PurchaseFlowListener? = null

    override fun detachListener() {
        setListener(null)
    }

    override fun attachListener(purchaseFlowListener: PurchaseFlowListener) {
        setListener(purchaseFlowListener)
    }

    override fun getListener(): PurchaseFlowListener? = listener

    fun setListener(listener: PurchaseFlowListener?) {
        this.listener = listener
    }

}
