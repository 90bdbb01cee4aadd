/*
 * Declares the address-selection list: the view shows, selects and updates addresses by list
 * position, and reports default and editable state. The presenter adds deletion.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress

interface AddressSelectContract {
    interface AddressSelectView {
        fun showAddresses(addressList: List<MallReceiveAddress>?)
        fun selectAddress(data: MallReceiveAddress?)
        fun updateAddress(
            position: Int,
            data: MallReceiveAddress?
        )

        fun showMessage(message: String?)
        fun isDefault(): Boolean
        fun setEditable(enable: Boolean)
    }

    interface AddressSelectPresenter : BasePresenter2{
        /**
         * isDefault travels with the id, so the implementation can tell when the default address
         * is removed.
         */
        fun deleteAddress(addressId: String?, isDefault: Boolean)
    }
}
