package unnamed

import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallCityData
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress

interface AddressContract {
    /**
     * This view has no LoadingView base, so it declares its own showLoading and hideLoading.
     */
    interface AddressView {
        fun showCities(cityList: List<MallCityData>?)
        fun showLoading()
        fun showProvince(province: String?)
        fun showDefaultAddress(address: MallReceiveAddress?)
        fun showCity(city: String?)
        fun hideLoading()
        fun showAddress(address: MallReceiveAddress?)
        fun showDistrict(district: String?)
    }

    interface AddressPresenter : BasePresenter2 {
        fun loadAddresses()
        fun submitAddress(params: HashMap<String, Any>?)
        fun loadCities(cityCode: String?)
        /**
         * Unlike submitAddress, saving takes the address id together with the parameter map.
         */
        fun saveAddress(addressId: String?, params: HashMap<String, Any>?)
    }
}
