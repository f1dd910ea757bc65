/*
 * Hosts the vault screen. The view model and the folder, parsed from the JSON "currentFolder"
 * argument, must both be ready before VaultViewProvider is built. The provider's constructor calls
 * requireView, wires the controls and starts loading viewModel.currentFolder. When no argument is
 * given, currentFolder keeps its earlier value.
 */
package com.valterel.kahunas.vault

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.model.KIOVaultItem
import com.google.gson.Gson

class VaultViewFragment : Fragment() {

    var provider: VaultViewProvider? = null
    lateinit var viewModel: VaultViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vault_view_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(VaultViewModel::class.java)
        arguments?.getString("currentFolder")?.let { viewModel.currentFolder = Gson().fromJson(it, KIOVaultItem::class.java) }
        provider = VaultViewProvider(this, viewModel)
    }

    override fun onDestroyView() {
        // Stops the provider's audio player before the view goes, so playback does not outlive the
        // screen.
        provider?.presenter?.audioPlayer?.kill()
        super.onDestroyView()
    }
}
