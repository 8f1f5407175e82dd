/*
 * Supplies a RecyclerView with one card per stored payment method plus one trailing "new method"
 * item. Methods are appended through addBankAccount and addCreditCard. getItemViewType maps each
 * position to 0 for a card, 1 for a bank account or 2 for the trailing item. onCreateViewHolder
 * inflates the matching data-binding layout, and onBindViewHolder hands each holder its
 * PaymentMethod.
 */
package com.vallenor.library.giving;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.databinding.GivingBankAccountBinding;
import com.vallenor.library.databinding.GivingCreditCardBinding;
import com.vallenor.library.databinding.GivingNewPaymentMethodBinding;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodPagerAdapter extends RecyclerView.Adapter<PaymentMethodPagerAdapter.AbstractPaymentMethodViewHolder> {
    private final List<PaymentMethod> paymentMethods = new ArrayList<>();

    /**
     * Appends without notifying the adapter, so callers adding to a list already on screen must
     * trigger the refresh themselves.
     */
    public void addBankAccount(String bankName, String accountNumber, String routingNumber) {
        PaymentMethod method = new PaymentMethod(bankName, accountNumber, routingNumber);
        paymentMethods.add(method);
    }

    public void addCreditCard(String otherParameter, String holderName, String cardNumber, String expDate) {
        PaymentMethod method = new PaymentMethod(otherParameter, holderName, cardNumber, expDate);
        paymentMethods.add(method);
    }

    @Override
    public int getItemCount() {
        // there is always a 'new' item
        return paymentMethods.size() + 1;
    }

    /**
     * With a card then a bank account stored, position 0 gives 0 and position 1 gives 1. Position
     * 2, the extra item from getItemCount, gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < paymentMethods.size())
            return paymentMethods.get(position).isCreditCard ? 0 : 1;
        else
            return 2;
    }

    /**
     * Returns the backing list itself, so edits through it change the adapter's data directly.
     */
    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractPaymentMethodViewHolder holder, int position) {
        // A position inside the list binds its method; the one extra position binds null, which
        // only NewMethodViewHolder receives.
        if (paymentMethods.size() > position)
            holder.bindItem(paymentMethods.get(position));
        else if (getItemViewType(position) == 2)
            holder.bindItem(null);
    }

    @Override
    @NonNull
    public AbstractPaymentMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        AbstractPaymentMethodViewHolder holder = null;

        // viewType comes from getItemViewType, so it is 0, 1 or 2 and each case sets holder.
        switch (viewType) {
            case 0: {
                GivingCreditCardBinding binding = GivingCreditCardBinding.inflate(inflater, parent, false);
                holder = new CreditCardViewHolder(binding);
                break;
            }
            case 1: {
                GivingBankAccountBinding binding = GivingBankAccountBinding.inflate(inflater, parent, false);
                holder = new BankAccountViewHolder(binding);
                break;
            }
            case 2: {
                GivingNewPaymentMethodBinding binding = GivingNewPaymentMethodBinding.inflate(inflater, parent, false);
                holder = new NewMethodViewHolder(binding);
                break;
            }
        }

        return holder;
    }

    /**
     * Generic over the binding type so each subclass reads its own generated binding fields
     * without casts; the binding's root becomes the item view.
     */
    protected static abstract class AbstractPaymentMethodViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
        protected final B binding;

        public AbstractPaymentMethodViewHolder(@NonNull B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public abstract void bindItem(PaymentMethod paymentMethod);
    }

    private static class CreditCardViewHolder extends AbstractPaymentMethodViewHolder<GivingCreditCardBinding> {
        public CreditCardViewHolder(@NonNull GivingCreditCardBinding binding) {
            super(binding);
        }

        @Override
        public void bindItem(PaymentMethod paymentMethod) {
            // Reached only for type 0 items, which the card constructor built, so these three
            // fields are set.
            binding.ccHolder.setText(paymentMethod.holderName);
            binding.ccNumber.setText(paymentMethod.cardNumber);
            binding.ccExpDate.setText(paymentMethod.expDate);
        }
    }

    private static class BankAccountViewHolder extends AbstractPaymentMethodViewHolder<GivingBankAccountBinding> {
        public BankAccountViewHolder(@NonNull GivingBankAccountBinding binding) {
            super(binding);
        }

        @Override
        public void bindItem(PaymentMethod paymentMethod) {
            // Reached only for type 1 items, which the bank constructor built.
            binding.baBankName.setText(paymentMethod.bankName);
            binding.baAccountNumber.setText(paymentMethod.accountNumber);
            binding.baRoutingNumber.setText(paymentMethod.routingNumber);
        }
    }

    private static class NewMethodViewHolder extends AbstractPaymentMethodViewHolder<GivingNewPaymentMethodBinding> {
        public NewMethodViewHolder(@NonNull GivingNewPaymentMethodBinding binding) {
            super(binding);
        }

        @Override
        public void bindItem(PaymentMethod paymentMethod) {
        }
    }
}
