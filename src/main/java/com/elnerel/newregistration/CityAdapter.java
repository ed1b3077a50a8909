/*
 * Shows city names, one city_row per entry. Tapping a row copies its name into MainActivity's
 * static city field and hides MainActivity's static list. Both static views must therefore be set
 * before any row is clicked.
 */
package com.elnerel.newregistration;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    /**
     * Kept by reference, not copied. The tests read it directly to check the filter result.
     */
    List<String> cityList;

    public CityAdapter(List<String> cityList) {
        this.cityList = cityList;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_row, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        holder.cityName.setText(cityList.get(position));
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        TextView cityName;

        CityViewHolder(View itemView) {
            super(itemView);
            cityName = itemView.findViewById(R.id.cityName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setting the text shows the list again through MainActivity's watcher
                    MainActivity.cityEditText.setText(cityName.getText());
                    // The list is hidden only after setText, so this hide comes after the watcher
                    // has shown the list again and stays in effect.
                    MainActivity.cityrecycler.setVisibility(View.GONE);
                }
            });
        }
    }
}
