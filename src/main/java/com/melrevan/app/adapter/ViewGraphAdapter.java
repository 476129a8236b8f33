/*
 * Shows each GraphMain as a card with a title and a bar chart built from its DetailGraph list:
 * getXValue gives the bar heights and getYValue the axis labels.
 */
package com.melrevan.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.melrevan.app.R;
import com.melrevan.app.model.DetailGraph;
import com.melrevan.app.model.GraphMain;

import java.util.ArrayList;
import java.util.List;

public class ViewGraphAdapter extends RecyclerView.Adapter<ViewGraphAdapter.MyViewHolder> {

    private List<GraphMain> List;
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public BarChart chart;
        public TextView name;

        public MyViewHolder(View view) {
            super(view);
            chart=(BarChart)itemView.findViewById(R.id.chart);
            name=(TextView)itemView.findViewById(R.id.name_of_graph);
        }
      }

    public ViewGraphAdapter(List<GraphMain> List) {
        this.List = List;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_graph, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The chart is rebuilt from scratch on each bind, so a recycled holder shows only this
        // row's data.
        List<DetailGraph> listDetailGraph=List.get(position).getDetailGraph();
        ArrayList<BarEntry> entries=new ArrayList<>();
        holder.name.setText(List.get(position).getMainText());
        for(int i=0;i<listDetailGraph.size();i++)
        {
            try {
                // Values that fail to parse are skipped but keep their index, so "3", "x", "5"
                // give bars at indexes 0 and 2 with a gap at 1.
                entries.add(new BarEntry(Float.parseFloat(listDetailGraph.get(i).getXValue()), i));
            }
            catch(Exception e)
            {

            }
        }
        BarDataSet dataset=new BarDataSet(entries,"");
        ArrayList<String> labels=new ArrayList<String>();
        // There is one label per item, skipped ones included, so the labels line up with the bar
        // indexes.
        for(int i=0;i<listDetailGraph.size();i++)
        {
            labels.add(listDetailGraph.get(i).getYValue());
        }
        // BarData takes the label list and the data set; the colors are set on the data set before
        // setData draws it.
        BarData data = new BarData(labels, dataset);
        dataset.setColors(ColorTemplate.JOYFUL_COLORS);
        holder.chart.setData(data);
        // Bars grow upward over 500 ms each time the row binds.
        holder.chart.animateY(500);
        holder.chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // An empty description hides the chart's default description text.
        holder.chart.setDescription("");
    }

    @Override
    public int getItemCount() {
        return List.size();
    }
}
